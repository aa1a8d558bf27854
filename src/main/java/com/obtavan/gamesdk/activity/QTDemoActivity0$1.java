package com.obtavan.gamesdk.activity;

import android.view.View;

class QTDemoActivity0$1
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$1(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    // This button starts doPay4, the 100.00 payment, not doPay3.
    activity.doPay4();
  }
}
