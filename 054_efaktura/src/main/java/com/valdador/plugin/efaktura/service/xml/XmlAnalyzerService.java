package com.valdador.plugin.efaktura.service.xml;
public class XmlAnalyzerService {}
