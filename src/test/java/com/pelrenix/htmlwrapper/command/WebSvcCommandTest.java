/*
 * Checks WebSvcCommand.parse through IndexMetadataCommand: an empty or null stream gives null, and
 * a JSON body's BuildDate and Url fill a ContentDefinition.
 */
package com.pelrenix.htmlwrapper.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelrenix.htmlwrapper.command.web.IndexMetadataCommand;
import com.pelrenix.htmlwrapper.model.entity.ContentDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebSvcCommandTest {

    @Test
    public void anEmptyOrMissingBodyIsAnEmptyAnswerAndJsonIsParsed() throws Exception {
        WebSvcCommand<ContentDefinition> command = new IndexMetadataCommand();
        assertNull(command.parse(new ByteArrayInputStream(new byte[0])));
        // The cast selects the InputStream overload of parse for the null argument.
        assertNull(command.parse((java.io.InputStream) null));

        String json = "{\"BuildDate\":\"/Date(5)/\",\"Url\":\"http://localhost/files/index.rar\"}";
        ContentDefinition build = command.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        // BuildDate is kept as the raw "/Date(5)/" text, not converted to a number.
        assertEquals("/Date(5)/", build.getDate());
        assertEquals("http://localhost/files/index.rar", build.getUrl());
    }
}
