// Stand-in for the ZooKeeper starter, which no registry serves.
package tech.jalmetix.zookeeper.autoconfigure;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

import tech.jalmetix.zookeeper.autoconfigure.properties.ZooKeeperProperties;
import tech.jalmetix.zookeeper.service.ZooKeeperService;

@AutoConfiguration
@EnableConfigurationProperties(ZooKeeperProperties.class)
public class ZooKeeperAutoConfiguration {

    /**
     * Started here and closed when the context shuts down.
     */
    @Bean(destroyMethod = "close")
    public CuratorFramework curatorFramework(ZooKeeperProperties zooKeeperProperties) {
        CuratorFramework client = CuratorFrameworkFactory.newClient(zooKeeperProperties.getConnectString(),
                new ExponentialBackoffRetry(1000, 3));
        client.start();
        return client;
    }

    @Bean
    public ZooKeeperService zooKeeperService(CuratorFramework curatorFramework) {
        return new ZooKeeperService(curatorFramework);
    }
}
