package com.le.gamesdk.tv.lib;

public final class R {}
