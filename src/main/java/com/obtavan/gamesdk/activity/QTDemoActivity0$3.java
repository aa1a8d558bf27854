package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.view.View;

import com.obtavan.gamesdk.util.BroadcastUtil;

class QTDemoActivity0$3
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$3(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    // 游戏内消息提示
    Intent intent = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_ACTION_PRINT_TOPIC");
    // Only sends the broadcast action. Handling is up to whichever receiver is registered for it.
    BroadcastUtil.sendBroadcast(activity, intent);
  }
}
