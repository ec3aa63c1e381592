/*
 * Collects error entries, each a title and a detail built through Lombok's builder, into one list.
 * Serialized, the list gives bodies such as {"errors":[{"title":...,"detail":...}]}.
 */
package com.dortedex.fileupload.service.api.util;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
public class Errors {

    private List<Error> errors = new ArrayList<>();

    public void addError(Error error) {

        errors.add(error);
    }

    @Data
    @Builder
    public static class Error {

        private String title;
        private String detail;
    }
}
