package com.galtaza.iperflibrary;

/**
 * Settings of an iperf3 test run. A {@link DefaultConfig} fills in those that depend on the
 * platform.
 */
public class Iperf3
{
    private String tempFileTemplate;

    public Iperf3()
    {
    }

    public Iperf3(DefaultConfig defaults)
    {
        if (defaults != null)
        {
            defaults.defaults(this);
        }
    }

    /**
     * Path template, ending in XXXXXX, of the temporary files iperf3 makes for a test.
     */
    public Iperf3 tempFileTemplate(String template)
    {
        this.tempFileTemplate = template;
        return this;
    }

    public String tempFileTemplate()
    {
        return tempFileTemplate;
    }
}
