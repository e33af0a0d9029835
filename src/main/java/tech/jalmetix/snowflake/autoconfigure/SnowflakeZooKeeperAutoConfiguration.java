/*
 * Builds the Snowflake bean from a worker number supplied by ZooKeeperService, and is the first of
 * the three Snowflake configurations to run. It loads only when the ZooKeeper auto-configuration,
 * service and properties classes are on the classpath, and its constructor needs a
 * ZooKeeperService bean. Its bean is ConditionalOnMissingBean and the other two configurations run
 * after it. So a Snowflake bean created here makes the host-name and property routes skip theirs.
 */
package tech.jalmetix.snowflake.autoconfigure;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;

import tech.jalmetix.zookeeper.autoconfigure.ZooKeeperAutoConfiguration;
import tech.jalmetix.zookeeper.autoconfigure.properties.ZooKeeperProperties;
import tech.jalmetix.zookeeper.service.ZooKeeperService;

@AutoConfiguration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
@ConditionalOnClass(value = {ZooKeeperAutoConfiguration.class, ZooKeeperService.class, ZooKeeperProperties.class})
@Slf4j
@EnableConfigurationProperties({SnowflakeProperties.class})
public class SnowflakeZooKeeperAutoConfiguration {

    private SnowflakeProperties snowflakeProperties;
    private ZooKeeperService zooKeeperService;

    public SnowflakeZooKeeperAutoConfiguration(SnowflakeProperties snowflakeProperties, ZooKeeperService zooKeeperService) {
        this.snowflakeProperties = snowflakeProperties;
        this.zooKeeperService = zooKeeperService;
    }

    /**
     * 初始化hutool雪花算法空间
     */
    @Bean
    @ConditionalOnMissingBean
    public Snowflake snowflakeConfig() {
        log.info("初始化雪花算法[ZK]");
        int dataCenterId = snowflakeProperties.getDataCenterId();
        int workerId = snowflakeProperties.getWorkerId();

        // The ZooKeeper number replaces the configured IDs; for example, 100 gives data center 3
        // (100 / 32) and worker 4 (100 % 32).
        int zkWorkerId = zooKeeperService.workerId();
        dataCenterId = zkWorkerId / 32;
        workerId = zkWorkerId % 32;
        log.info("初始化雪花算法[ZK]:数据中心ID[{}],工作节点ID:[{}]", dataCenterId, workerId);
        return IdUtil.getSnowflake(workerId, dataCenterId);
    }
}
