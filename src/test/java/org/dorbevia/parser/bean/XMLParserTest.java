/*
 * builds a small map in memory with four arrow links, one for each pairing of start and end arrow
 * styles, parses it and checks which way each link lets movement go
 */
package org.dorbevia.parser.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class XMLParserTest {

    @Test
    void arrowEndsChooseMovementDirection() throws Exception {
        String map = "<map><node TEXT='root' ID='ID_0'>"
                + "<node ID='ID_1'><arrowlink DESTINATION='ID_2' STARTARROW='Default' ENDARROW='Default'/></node>"
                + "<node ID='ID_2'/>"
                + "<node ID='ID_3'><arrowlink DESTINATION='ID_4' STARTARROW='None' ENDARROW='Default'/></node>"
                + "<node ID='ID_4'/>"
                + "<node ID='ID_5'><arrowlink DESTINATION='ID_6' STARTARROW='Default' ENDARROW='None'/></node>"
                + "<node ID='ID_6'/>"
                + "<node ID='ID_7'><arrowlink DESTINATION='ID_8' STARTARROW='None' ENDARROW='None'/></node>"
                + "<node ID='ID_8'/>"
                + "</node></map>";
        XMLParser parser = new XMLParser();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(map)), parser);
        // n holds the root's children in file order, so n.get(0) is ID_1, n.get(1) is ID_2 and so
        // on
        List<Node> n = parser.getRootNode().getNodes();

        // Default at both ends gives movement both ways; an end arrow alone gives source to
        // destination; a start arrow alone gives destination to source
        assertEquals(List.of(n.get(1)), n.get(0).getMovement());
        assertEquals(List.of(n.get(0)), n.get(1).getMovement());
        assertEquals(List.of(n.get(3)), n.get(2).getMovement());
        assertEquals(List.of(), n.get(3).getMovement());
        assertEquals(List.of(), n.get(4).getMovement());
        assertEquals(List.of(n.get(4)), n.get(5).getMovement());
        // with no arrowhead at either end, the link still counts both ways, just like Default at
        // both ends
        assertEquals(List.of(n.get(7)), n.get(6).getMovement());
        assertEquals(List.of(n.get(6)), n.get(7).getMovement());
    }
}
