/*
 * Checks, with Spring Boot's context runner, which data center and worker ids the auto-configured
 * Hutool Snowflake gets from explicit properties, from a number ending the host name, or from a
 * worker number claimed in ZooKeeper. Each case starts a context, draws one id and decodes both
 * fields back out of it in assertIds. The expected pairs split one number n into n / 32 and n %
 * 32.
 */
package tech.jalmetix.snowflake.autoconfigure;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.lang.Snowflake;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.assertj.AssertableApplicationContext;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import tech.jalmetix.zookeeper.autoconfigure.ZooKeeperAutoConfiguration;

class SnowflakeAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(Application.class);

    /**
     * As an application without the ZooKeeper starter: its classes hidden, its registration unused.
     */
    private final ApplicationContextRunner withoutZooKeeper = runner
            .withClassLoader(new FilteredClassLoader("tech.jalmetix.zookeeper"))
            .withPropertyValues("spring.autoconfigure.exclude=" + ZooKeeperAutoConfiguration.class.getName());

    @Test
    void propertiesGiveTheIds() {
        withoutZooKeeper.withPropertyValues("snowflake.data-center-id=9", "snowflake.worker-id=7")
                .run(context -> assertIds(context, 9, 7));
    }

    @Test
    void hostNameSuffixGivesTheIds() {
        // app-100 ends in 100, which is expected to give data center 3 and worker 4, since 3 * 32
        // + 4 = 100.
        withoutZooKeeper.withPropertyValues("snowflake.host-name=app-100").run(context -> assertIds(context, 3, 4));
        // An empty host name is expected to yield the explicit ids instead.
        withoutZooKeeper.withPropertyValues("snowflake.host-name=", "snowflake.data-center-id=9", "snowflake.worker-id=7")
                .run(context -> assertIds(context, 9, 7));
    }

    @Test
    void hostNameOutOfRangeOrNotNumericFailsTheStart() {
        // 1024 is one past the largest pair, 31 * 32 + 31 = 1023.
        withoutZooKeeper.withPropertyValues("snowflake.host-name=app-1024")
                .run(context -> assertThat(context).hasFailed());
        withoutZooKeeper.withPropertyValues("snowflake.host-name=app-x")
                .run(context -> assertThat(context).hasFailed());
    }

    @Test
    void zooKeeperNumberWinsOverHostName() throws Exception {
        try (TestingServer server = new TestingServer();
                CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
            client.start();
            // Persistent nodes 0 to 69 mark those numbers as taken, so the stub service's
            // lowest-free search gets NodeExistsException up to 69 and claims 70.
            for (int taken = 0; taken < 70; taken++) {
                client.create().creatingParentsIfNeeded().forPath("/snowflake/workers/" + taken);
            }
            // 70 gives 2 and 6 (2 * 32 + 6), not the 3 and 4 that app-100 alone would give.
            runner.withPropertyValues("zookeeper.connect-string=" + server.getConnectString(), "snowflake.host-name=app-100")
                    .run(context -> assertIds(context, 2, 6));
        }
    }

    @Test
    void enableSnowflakeSuppliesThePropertyBeanUnlessOneExists() {
        // No Application class here, so no auto-configuration runs and only what @EnableSnowflake
        // imports is in play.
        ApplicationContextRunner plain = new ApplicationContextRunner()
                .withPropertyValues("snowflake.data-center-id=9", "snowflake.worker-id=7");
        plain.withUserConfiguration(Enabled.class).run(context -> assertIds(context, 9, 7));
        // Hutool's constructor takes the worker id first, so new Snowflake(5, 6) is expected as
        // data center 6 and worker 5, showing that the user's own bean is kept.
        plain.withUserConfiguration(OwnSnowflake.class, Enabled.class).run(context -> assertIds(context, 6, 5));
    }

    /**
     * Decoding a freshly drawn id checks what the bean actually stamps into its ids.
     */
    private static void assertIds(AssertableApplicationContext context, long dataCenterId, long workerId) {
        Snowflake snowflake = context.getBean(Snowflake.class);
        long id = snowflake.nextId();
        assertThat(snowflake.getDataCenterId(id)).isEqualTo(dataCenterId);
        assertThat(snowflake.getWorkerId(id)).isEqualTo(workerId);
    }

    @EnableAutoConfiguration
    static class Application {
    }

    @EnableSnowflake
    static class Enabled {
    }

    @Configuration
    static class OwnSnowflake {
        @Bean
        Snowflake ownSnowflake() {
            return new Snowflake(5, 6);
        }
    }
}
