package com.lanravo.mallLib.MaMaHelp;

import android.widget.Toast;

class SendSecretSmsNew$27 implements Runnable {
    final SendSecretSmsNew sendSecretSmsNew;
    private final String msg;

    SendSecretSmsNew$27(SendSecretSmsNew sendSecretSmsNew, String msg) {
        this.sendSecretSmsNew = sendSecretSmsNew;
        this.msg = msg;
    }

    public void run() {
        Toast.makeText(this.sendSecretSmsNew, this.msg, 1).show();
    }
}
