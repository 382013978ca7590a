package com.lanravo.mallLib.MaMaHelp;

import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsgDb;

class SendSecretSmsNew$22 extends Thread {
    final SendSecretSmsNew sendSecretSmsNew;
    private final GroupChatMsgDb groupChatMsgDb;

    SendSecretSmsNew$22(SendSecretSmsNew sendSecretSmsNew, GroupChatMsgDb groupChatMsgDb) {
        super();
        this.sendSecretSmsNew = sendSecretSmsNew;
        this.groupChatMsgDb = groupChatMsgDb;
    }

    public void run() {
        this.sendSecretSmsNew.secretChatMsgDao.add(this.groupChatMsgDb, Login.getUid(this.sendSecretSmsNew));
    }
}
