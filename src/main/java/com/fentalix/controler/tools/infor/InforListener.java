package com.fentalix.controler.tools.infor;

public interface InforListener {
	void onInforChanged(Infor infor);
}
