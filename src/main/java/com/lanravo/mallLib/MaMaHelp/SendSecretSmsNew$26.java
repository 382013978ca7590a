package com.lanravo.mallLib.MaMaHelp;

import android.content.DialogInterface;

class SendSecretSmsNew$26 implements DialogInterface.OnClickListener {
    final SendSecretSmsNew sendSecretSmsNew;

    SendSecretSmsNew$26(SendSecretSmsNew sendSecretSmsNew) {
        this.sendSecretSmsNew = sendSecretSmsNew;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.sendSecretSmsNew.finish();
    }
}
