package com.obtavan.gamesdk.activity;

import android.view.View;

import com.obtavan.gamesdk.ObtaVan;

class QTDemoActivity0$7
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$7(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    // Opens the C2C dialog on every click.
    ObtaVan.qt_showC2CDialog(activity, true);
  }
}
