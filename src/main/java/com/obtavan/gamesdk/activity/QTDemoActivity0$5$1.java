package com.obtavan.gamesdk.activity;

import com.obtavan.gamesdk.callback.QT_RequestCallback;

import java.util.Map;

class QTDemoActivity0$5$1
  implements QT_RequestCallback
{
  final QTDemoActivity0$5 listener;

  QTDemoActivity0$5$1(QTDemoActivity0$5 listener)
  {
    this.listener = listener;
  }
  
  /**
   * The score upload result is ignored.
   */
  public void callback(Map map) {}
}
