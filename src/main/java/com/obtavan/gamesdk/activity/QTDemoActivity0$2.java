package com.obtavan.gamesdk.activity;

import android.view.View;

import com.obtavan.gamesdk.ObtaVan;

class QTDemoActivity0$2
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$2(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    // The result is handled in QTDemoActivity0$2$1.
    ObtaVan.qt_GamePopGameData(activity, new QTDemoActivity0$2$1(this));
  }
}
