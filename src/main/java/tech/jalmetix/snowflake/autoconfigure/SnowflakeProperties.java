/*
 * Binds snowflake.data-center-id, snowflake.worker-id and snowflake.host-name for all three
 * auto-configurations; both IDs default to 0.
 */
package tech.jalmetix.snowflake.autoconfigure;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = SnowflakeProperties.PREFIX)
@Data
public class SnowflakeProperties {
    public static final String PREFIX = "snowflake";
    private int dataCenterId = 0;
    private int workerId = 0;
    private String hostName;
}
