// Stand-in for the ZooKeeper starter, which no registry serves.
package tech.jalmetix.zookeeper.service;

import lombok.RequiredArgsConstructor;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;

/**
 * Hands out worker numbers 0-1023, each held by an ephemeral node under /snowflake/workers while
 * the application's session lasts.
 */
@RequiredArgsConstructor
public class ZooKeeperService {
    private static final String WORKERS = "/snowflake/workers/";
    private static final int MAX_WORKERS = 1024;

    private final CuratorFramework client;

    /**
     * Claims the lowest free number.
     */
    public int workerId() {
        for (int id = 0; id < MAX_WORKERS; id++) {
            try {
                client.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL).forPath(WORKERS + id);
                return id;
            } catch (KeeperException.NodeExistsException e) {
                // held by another application: try the next number
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("all " + MAX_WORKERS + " worker numbers are taken");
    }
}
