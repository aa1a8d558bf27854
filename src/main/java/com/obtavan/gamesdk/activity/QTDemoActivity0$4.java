package com.obtavan.gamesdk.activity;

import android.content.Intent;
import android.view.View;

import com.obtavan.gamesdk.a.extend.activity.QTSkinRankActivity;

class QTDemoActivity0$4
  implements View.OnClickListener
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$4(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.startActivity(new Intent(activity, QTSkinRankActivity.class));
    // Finishing means that leaving the rank screen does not return here.
    activity.finish();
  }
}
