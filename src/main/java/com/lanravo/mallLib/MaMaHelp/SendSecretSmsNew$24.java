package com.lanravo.mallLib.MaMaHelp;

import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

class SendSecretSmsNew$24 implements Runnable {
    final SendSecretSmsNew sendSecretSmsNew;

    SendSecretSmsNew$24(SendSecretSmsNew sendSecretSmsNew) {
        this.sendSecretSmsNew = sendSecretSmsNew;
    }

    public void run() {
        Logcat.v("fff" + this.sendSecretSmsNew.myMsg);
        Toast.makeText(this.sendSecretSmsNew, this.sendSecretSmsNew.myMsg, 1).show();
    }
}
