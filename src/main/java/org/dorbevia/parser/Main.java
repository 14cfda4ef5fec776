/*
 * parses the map with a SAX handler that builds the node tree, then passes that tree to the
 * generator, which writes the story file
 */
package org.dorbevia.parser;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.dorbevia.parser.bean.Generator;
import org.dorbevia.parser.bean.XMLParser;

/**
 * converts the mind-map file named first into the story file named second
 */
public class Main {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java -jar parser.jar <map.mm> <story.tw>");
            System.exit(1);
        }
        XMLParser parser = new XMLParser();
        SAXParserFactory.newInstance().newSAXParser().parse(new File(args[0]), parser);
        // generation reads the parser's results, so it must run only after parse returns
        new Generator(parser.getAllNodes()).process(parser.getRootNode(), new File(args[1]));
    }
}
