/*
 * Derives the Snowflake data-center and worker IDs from the numeric suffix of a configured host
 * name, and falls back to the configured IDs when that name is blank. It runs only when
 * snowflake.host-name is set and only after the ZooKeeper configuration. It defines its bean only
 * if no Snowflake bean exists yet, so a ZooKeeper-derived generator takes precedence.
 */
package tech.jalmetix.snowflake.autoconfigure;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;

@AutoConfiguration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 1)
@ConditionalOnProperty(prefix = SnowflakeProperties.PREFIX, value = "host-name")
@AutoConfigureAfter(SnowflakeZooKeeperAutoConfiguration.class)
@Slf4j
@EnableConfigurationProperties(SnowflakeProperties.class)
public class SnowflakeHostNameAutoConfiguration {

    private SnowflakeProperties snowflakeProperties;

    public SnowflakeHostNameAutoConfiguration(SnowflakeProperties snowflakeProperties) {
        this.snowflakeProperties = snowflakeProperties;
    }

    /**
     * 初始化hutool雪花算法空间
     */
    @Bean
    @ConditionalOnMissingBean
    public Snowflake snowflakePropOrK8S() {
        log.info("初始化雪花算法[HostName]");
        String hostName = snowflakeProperties.getHostName();
        int dataCenterId = snowflakeProperties.getDataCenterId();
        int workerId = snowflakeProperties.getWorkerId();
        if (StrUtil.isNotBlank(hostName)) {
            // Takes the text after the last hyphen, so "app-7" yields "7"; a non-numeric suffix
            // makes Integer.valueOf throw NumberFormatException.
            String workerIdStr = StrUtil.subAfter(hostName, "-", true);
            int hostId = Integer.valueOf(workerIdStr);
            // 1024 is 32 data centers times 32 workers, the space that the split below can
            // address.
            if (hostId >= 1024) {
                throw new StringIndexOutOfBoundsException("雪花算法数值越界");
            }
            // Splits one number into two 0–31 parts, so suffix 70 gives data center 2 and worker
            // 6.
            dataCenterId = hostId / 32;
            workerId = hostId % 32;
            log.info("初始化雪花算法[HostName]:数据中心ID[{}],工作节点ID:[{}]", dataCenterId, workerId);
        } else {
            log.info("初始化雪花算法[PROP]:数据中心ID[{}],工作节点ID:[{}]", dataCenterId, workerId);
        }
        // Hutool takes the worker ID first, then the data center ID.
        return IdUtil.getSnowflake(workerId, dataCenterId);
    }
}
