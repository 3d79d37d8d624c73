// Stand-in for the host's annotations: documents a field's tenancy scope.
package com.atlassian.annotations.tenancy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface TenantAware
{
    TenancyScope value();

    String comment() default "";
}
