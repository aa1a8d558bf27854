package com.obtavan.gamesdk.activity;

import android.view.View;

import com.obtavan.gamesdk.ObtaVan;

class QTDemoActivity0$6
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$6(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.qt_edit_scroe.getText().toString();
    // The result is handled in QTDemoActivity0$6$1.
    ObtaVan.qt_GameLoadData(activity, new QTDemoActivity0$6$1(this));
  }
}
