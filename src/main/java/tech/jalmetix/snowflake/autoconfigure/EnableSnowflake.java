/*
 * Registers SnowflakePropAutoConfiguration when a configuration class carries this annotation, so
 * the property-based Snowflake bean is defined even without auto-configuration discovery.
 */
package tech.jalmetix.snowflake.autoconfigure;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@Import(SnowflakePropAutoConfiguration.class)
public @interface EnableSnowflake {
}
