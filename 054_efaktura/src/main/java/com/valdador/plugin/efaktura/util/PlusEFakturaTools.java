package com.valdador.plugin.efaktura.util;
public class PlusEFakturaTools {}
