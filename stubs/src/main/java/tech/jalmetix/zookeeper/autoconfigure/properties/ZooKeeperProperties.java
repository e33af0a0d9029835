// Stand-in for the ZooKeeper starter, which no registry serves.
package tech.jalmetix.zookeeper.autoconfigure.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from zookeeper.*: the server to connect to.
 */
@ConfigurationProperties(prefix = "zookeeper")
@Data
public class ZooKeeperProperties {
    private String connectString = "localhost:2181";
}
