package com.obtavan.gamesdk.activity;

import android.view.View;

import com.obtavan.gamesdk.ObtaVan;

class QTDemoActivity0$5
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$5(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    // The text is sent as typed. Empty input sends an empty string.
    String score = activity.qt_edit_scroe.getText().toString();
    ObtaVan.qt_updateScore(activity, new QTDemoActivity0$5$1(this), "2", score);
  }
}
