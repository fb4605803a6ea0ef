package com.solvarex.play;

// 回调给游戏的错误码(nCode)
public class TQSDKError {
	public static final int Succeed = 0;
	public static final int ErrorParm = -1;
	public static final int NotImplement = -2;
}
