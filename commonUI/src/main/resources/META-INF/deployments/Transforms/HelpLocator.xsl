<?xml version="1.0" encoding="UTF-8"?>
<!-- Help locator: the help entry whose key is the help key becomes a page frame on helpContentBaseUrl/page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" omit-xml-declaration="yes"/>
  <xsl:param name="helpKey"/>
  <xsl:param name="helpContentBaseUrl"/>
  <xsl:param name="contextPath"/>
  <xsl:template match="/">
    <xsl:for-each select="helpLocator/help[@key = $helpKey][1]">
      <iframe class="help" src="{$helpContentBaseUrl}/{@page}" title="{@title}"></iframe>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
