/*
 * Boots the Spring application and scans the service package tree for the controllers, services
 * and other components it wires together.
 */
package com.dortedex.fileupload.service;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.dortedex.fileupload.service")
public class EngageProFileUploadServiceApplication {

    public static void main(String[] args) {

        SpringApplication.run(EngageProFileUploadServiceApplication.class, args);
    }

}
