/* Stand-in for the absent framework: binding information for a property that the framework's XML binder reads. */
package com.lorvemex.core.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface LorvemexAnnotationReaderMethodInfo
{
	XmlJavaTypeAdapter typeAdapter();
}
