package tech.jalmetix.snowflake.example;

import cn.hutool.core.lang.Snowflake;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts an application with the starter and prints three of its ids, each with the ids it decodes
 * to.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        Snowflake snowflake = SpringApplication.run(ExampleApplication.class, args).getBean(Snowflake.class);
        for (int i = 0; i < 3; i++) {
            long id = snowflake.nextId();
            System.out.println(id + " data center " + snowflake.getDataCenterId(id) + " worker " + snowflake.getWorkerId(id));
        }
    }
}
