package com.lanravo.mallLib.MaMaHelp;

import android.widget.Toast;

import com.garvotec.R;

class SendSecretSmsNew$23 implements Runnable {
    final SendSecretSmsNew sendSecretSmsNew;

    SendSecretSmsNew$23(SendSecretSmsNew sendSecretSmsNew) {
        this.sendSecretSmsNew = sendSecretSmsNew;
    }

    public void run() {
        Toast.makeText(this.sendSecretSmsNew, R.string.network_not_log_or_log_timeout, 1).show();
    }
}
