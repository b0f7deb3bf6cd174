package com.minenia.utlib.android;

public final class R {}
