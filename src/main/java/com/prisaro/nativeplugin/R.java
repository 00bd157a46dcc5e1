package com.prisaro.nativeplugin;

public final class R
{
	private R()
	{
		super();
	}

}
