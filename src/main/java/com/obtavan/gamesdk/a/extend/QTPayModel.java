package com.obtavan.gamesdk.a.extend;

import java.io.Serializable;

/**
 * 支付信息 (ObtaVan4GSUtils.paySuccess 的参数，无字段)
 */
public class QTPayModel implements Serializable {
	private static final long serialVersionUID = 1L;

}
