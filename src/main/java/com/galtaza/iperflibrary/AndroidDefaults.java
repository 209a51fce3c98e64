/*
 * Points the given Iperf3's temp-file template at a fixed file name inside the app's cache
 * directory, using the Context supplied at construction.
 */
package com.galtaza.iperflibrary;

import android.content.Context;

import java.io.File;

public class AndroidDefaults implements DefaultConfig
{
    private Context context;

    public AndroidDefaults(Context context)
    {
        this.context = context;
    }

    @Override
    public void defaults(Iperf3 iperf3)
    {
        File tmpDir = context.getCacheDir();
        File tempFile = new File(tmpDir, "iperf3tempXXXXXX");
        iperf3.tempFileTemplate(tempFile.getAbsolutePath());
    }
}
