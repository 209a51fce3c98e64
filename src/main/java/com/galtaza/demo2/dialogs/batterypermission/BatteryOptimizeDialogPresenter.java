/*
 * Presenter for the battery dialog. Its one action posts a CheckToShowTutorEvent carrying true
 * through the post method it inherits from EventListeningPresenter.
 */
package com.galtaza.demo2.dialogs.batterypermission;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.dialogs.simplecontent.SimpleContentDialogView;
import com.galtaza.demo2.events.CheckToShowTutorEvent;

public class BatteryOptimizeDialogPresenter extends EventListeningPresenter<SimpleContentDialogView> {

    public BatteryOptimizeDialogPresenter() {
        super();
    }

    public void fireCheckShowTutor() {
        post(new CheckToShowTutorEvent(true));
    }


}
