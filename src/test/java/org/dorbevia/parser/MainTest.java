/*
 * runs the whole command on a sample map and on a broken one, then checks the written story file
 * by finding passage headers and looking at the lines between or after them
 */
package org.dorbevia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void convertsMapIntoStory(@TempDir Path dir) throws Exception {
        Path story = dir.resolve("story.tw");
        Main.main(new String[] {"src/test/resources/house.mm", story.toString()});
        List<String> lines = Files.readAllLines(story);

        // the author value is the line right after the StoryAuthor header
        assertEquals("Ivan", lines.get(lines.indexOf(":: StoryAuthor") + 1));
        assertTrue(lines.contains(":: Hall1"));
        // indexOf matches whole lines, so this finds the Hall header and not Hall1; the link is
        // then looked for only between the two headers
        int hall = lines.indexOf(":: Hall");
        assertTrue(lines.subList(hall, lines.indexOf(":: Hall1"))
                .contains("[[Перейти в Hall|Hall1{$номерЛокации = 'Hall1'}{$имяЛокации = 'Hall'}]]"));
        assertTrue(lines.contains(" [[+Взять Knife|взять предмет{$KnifeО=$номерПерсонажа}{$предмет='Knife'}{$действие=true}]]"));
        // the Start passage is taken as the lines between its header and the меню header;
        // containsAll ignores their order
        List<String> start = lines.subList(lines.indexOf(":: Start"), lines.indexOf(":: меню"));
        assertTrue(start.containsAll(List.of("<<set $KnifeО = 'Hall'>>", "<<set $CoatО = 'Anna'>>",
                "<<set $AnnaО = 'Hall'>>", "<<set $номерПерсонажа = 'Anna'>>", "<<set $номерЛокации = 'Hall'>>")));
        assertTrue(lines.contains("Go to Hall1, not #ID_99"));
    }

    @Test
    void failedConversionKeepsPassagesWritten(@TempDir Path dir) throws Exception {
        // a root without a body, and a character outside any location, which stops the Start passage
        Path map = Files.writeString(dir.resolve("yard.mm"), "<map><node TEXT='Yard' ID='ID_1'>"
                + "<node TEXT='Petr' ID='ID_2' STYLE_REF='Персонаж'/></node></map>");
        Path story = dir.resolve("story.tw");
        // the run throws, yet the file already holds the passages written before the failure,
        // which the reads below check
        assertThrows(NullPointerException.class, () -> Main.main(new String[] {map.toString(), story.toString()}));
        List<String> lines = Files.readAllLines(story);

        assertEquals("", lines.get(lines.indexOf(":: StorySubTitle") + 1));
        assertTrue(lines.contains(":: Petr"));
    }
}
