<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:param name="currency"/>
	<xsl:template match="/*">
		<xsl:copy><return><xsl:value-of select="concat($currency, ' ', *[1])"/></return></xsl:copy>
	</xsl:template>
</xsl:stylesheet>
