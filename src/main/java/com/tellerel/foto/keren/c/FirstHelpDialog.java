/*
 * Title-less dialog showing the first help layout; the no-title feature is requested before
 * setContentView, as Android requires window features to come before content.
 */
package com.tellerel.foto.keren.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.tellerel.foto.keren.R;

public final class FirstHelpDialog extends Dialog {

    public FirstHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help1_activity);
    }
}
