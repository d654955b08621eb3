/*
 * Posted to the UI thread by BaseEditActivity.save to call the owning activity's onSaved.
 */
package com.welnolix.perfectme.activity.edit;

class EditCallbackRunnable implements Runnable {
    final BaseEditActivity owner;

    EditCallbackRunnable(BaseEditActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        this.owner.onSaved();
    }
}
