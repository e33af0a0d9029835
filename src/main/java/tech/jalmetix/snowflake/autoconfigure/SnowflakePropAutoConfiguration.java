/*
 * Builds a fallback Snowflake bean straight from the configured data-center and worker IDs, both
 * of which default to 0. It is ordered after the host-name configuration and guarded by
 * ConditionalOnMissingBean. It therefore defines a generator only when neither the ZooKeeper route
 * nor the host-name route has already done so. EnableSnowflake also imports it directly.
 */
package tech.jalmetix.snowflake.autoconfigure;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;

@AutoConfiguration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 2)
@AutoConfigureAfter(SnowflakeHostNameAutoConfiguration.class)
@Slf4j
@EnableConfigurationProperties(SnowflakeProperties.class)
public class SnowflakePropAutoConfiguration {

    private SnowflakeProperties snowflakeProperties;

    public SnowflakePropAutoConfiguration(SnowflakeProperties snowflakeProperties) {
        this.snowflakeProperties = snowflakeProperties;
    }

    /**
     * 初始化hutool雪花算法空间
     */
    @AutoConfigureOrder(Ordered.LOWEST_PRECEDENCE)
    @Bean
    @ConditionalOnMissingBean
    public Snowflake snowflakeConfig() {
        log.info("初始化雪花算法[PROP]");
        // No range check happens here; the IDs go to Hutool as configured, with the worker ID as
        // the first argument.
        int workerId = snowflakeProperties.getWorkerId();
        int dataCenterId = snowflakeProperties.getDataCenterId();
        log.info("初始化雪花算法[PROP]:数据中心ID[{}],工作节点ID:[{}]", dataCenterId, workerId);
        return IdUtil.getSnowflake(workerId, dataCenterId);
    }


}
