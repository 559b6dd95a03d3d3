package com.valdador.plugin.efaktura.util.emailtopdf;
public class EmailToPdfMapping {}
