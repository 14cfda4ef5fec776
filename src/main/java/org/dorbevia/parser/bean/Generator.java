/*
 * Turns a parsed node tree into one story script, written as UTF-8 text with CRLF line ends. The
 * script is made of `:: name` passages, `<<...>>` macros and `[[label|target]]` links. The
 * top-level call to process opens the file and writes the fixed passages. It then runs dedup over
 * the whole tree, so every id is final and the kind lists are filled before any passage refers to
 * them. Next it recurses with a null file, writing one passage per descendant through writeNode
 * into the shared writer, and ends with the Start and menu passages built from those lists.
 */
package org.dorbevia.parser.bean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Generator {

    /**
     * Shared by every recursive process call; only the call that received a file opens and closes
     * it, so nested calls must run inside that one.
     */
    private FileWriter out;
    /**
     * Every node from the parser, in the map's own order; used for the starting placement lines
     * and for the contents lists of non-character containers.
     */
    private Collection<Node> allNodes;
    /**
     * Filled by dedup in tree pre-order; the first entry becomes the current character at Start,
     * and this order is also the menu order.
     */
    private List<Node> characters;
    private List<Node> locations;
    /**
     * A container's position in this list is stored on the node and written as the container
     * number variable.
     */
    private List<Node> containers;
    private List<Node> objects;
    private List<Node> cloth;
    /**
     * Counts, per original id, how many nodes have claimed it so far; created fresh by each
     * top-level process call.
     */
    private Map<String, Integer> ids;
    /**
     * Maps the internal XML id to its node, so substitute can turn references into final ids.
     */
    private Map<String, Node> nodes;
    /**
     * Only stores the nodes and creates empty lists; ids stays unset until process is given a
     * file, so dedup cannot run before that.
     */
    public Generator(Collection<Node> allNodes) {
        this.allNodes = allNodes;
        this.characters = new ArrayList<>();
        this.locations = new ArrayList<>();
        this.containers = new ArrayList<>();
        this.objects = new ArrayList<>();
        this.cloth = new ArrayList<>();
        this.nodes = new HashMap<>();
    }

    /**
     * Example: three nodes with id Hall end up as Hall, Hall1 and Hall2, because the stored count
     * is appended and then raised. Furniture and text nodes go into no kind list, but they are
     * still indexed by internal id and their children are still walked.
     */
    private void dedup(Node node) throws IOException {
        // repeated ids get a running number appended
        String id = node.getId();
        Integer count = ids.get(id);
        if (count == null) {
            ids.put(id, 1);
        } else {
            node.setId(id + count);
            ids.put(id, count + 1);
        }
        if (node.isContainer()) {
            containers.add(node);
            // The index is read after adding, so the first container gets 0.
            node.setContainerIndex(containers.size() - 1);
        }
        if (node.getNodeType() == NodeType.OBJECT) {
            objects.add(node);
        } else if (node.getNodeType() == NodeType.CLOTH) {
            cloth.add(node);
        } else if (node.getNodeType() == NodeType.CHARACTER) {
            characters.add(node);
        } else if (node.getNodeType() == NodeType.LOCATION) {
            locations.add(node);
        }
        nodes.put(node.getInternalId(), node);
        for (Node child : node.getNodes()) {
            dedup(child);
        }
    }

    /**
     * Given a file, this is the top-level call that writes the whole script; given null, it writes
     * this node's passage and then its subtree, in child order, into the writer that is already
     * open.
     */
    public void process(Node node, File outFile) throws IOException {
        try {
            if (outFile != null) {
                out = new FileWriter(outFile, StandardCharsets.UTF_8);
                writeNodeHeader(out,"StoryTitle");
                out.write(node.getName()+"\r\n");
                writeNodeHeader(out,"StorySubTitle");
                out.write((node.getText() == null?"": node.getText())+"\r\n");
                writeNodeHeader(out,"StoryAuthor");
                // The root's id is written as the author line; the parser sets it from an Автор
                // attribute when one is present.
                out.write(node.getId()+"\r\n");
                // Fixed passage reached by the take and put links; it prints the character, a verb
                // chosen by the action flag, and the item.
                writeNodeHeader(out,"взять предмет");
                out.write("<<print $имяПерсонажа>> <<if $действие>>взяла<<else>>положила<<endif>> <<print $предмет>>\r\n");
                this.ids = new HashMap<>();
                // Must run before any passage is written, because writeNode reads the renamed ids
                // and the filled kind lists.
                dedup(node);
            } else {
                // The root never reaches this branch, so its text appears only in the Start
                // passage.
                writeNode(node, out);
            }

            for (Node item : node.getNodes()) {
                process(item, null);
            }
            if (outFile != null) {
                writeNodeHeader(out, "Start");
                out.write((node.getText() == null?"": node.getText())+"\r\n");
                // Each object, clothing item and character starts at its parent's id, so a node of
                // these kinds cannot be the root.
                for (Node item : allNodes) {
                    if (item.getNodeType() == NodeType.OBJECT || item.getNodeType() == NodeType.CLOTH || item.getNodeType() == NodeType.CHARACTER) {
                        out.write("<<set $" + objectVariable(item)+" = '"+item.getParent().getId()+"'>>\r\n");
                    }
                }
                // Needs at least one character, and the first one must have a location somewhere
                // above it; otherwise get or the parent walk fails.
                Node pers = characters.get(0);
                out.write("<<set $номерПерсонажа = '"+pers.getId()+"'>>\r\n");
                out.write("<<set $имяПерсонажа = '"+pers.getName()+"'>>\r\n");
                pers = pers.getParent();
                while (pers.getNodeType() != NodeType.LOCATION) {
                    pers = pers.getParent();
                }
                out.write("<<set $номерЛокации = '"+pers.getId()+"'>>\r\n");
                out.write("<<set $имяЛокации = '"+pers.getName()+"'>>\r\n");
                out.write("<<set $вместе = true>>\r\n");
                out.write("<<display 'меню'>>\r\n");
                writeNodeHeader(out, "меню");
                // One menu block per character; at play time only the block matching the current
                // character id is shown.
                for (Node item : characters) {
                    out.write("<<if $номерПерсонажа eq '" + item.getId()+"'>>\r\n");
                    out.write("<<if $вместе>>\r\n");
                    // The together flag picks the marks: when it is true the other characters get
                    // +, otherwise they get no mark.
                    menuWrite(item, "*","+");
                    out.write("<<else>>\r\n");
                    menuWrite(item, "*","");
                    out.write("<<endif>>\r\n");
                    out.write("<<endif>>\r\n");
                }
            }
        } finally {
            // closed even when writing fails, so what was written so far reaches the file
            if (outFile != null && out != null) {
                out.close();
            }
        }
    }

    /**
     * Example: with characters Ann and Bob, Ann active and marks * and +, the macro contains
     * [[+Ann*|Ann]] [[+Bob+|Bob]].
     */
    private void menuWrite(Node active, String activeMark, String otherMark) throws IOException {
        out.write("<<menu '");
        for (Node item : characters) {
                out.write(" [[+"+item.getName());
                if (active == item) {
                    out.write(activeMark);
                } else {
                    out.write(otherMark);
                }
                out.write("|"+item.getId() + "]]");
        }
        out.write("'>>\r\n");
    }

    /**
     * Text nodes emit only their text, with references substituted. Other nodes use a visited
     * flag: the first visit sets it and shows the node's text, and later visits show the name and,
     * for containers, their contents. Every passage ends with the menu.
     */
    private void writeNode(Node node, FileWriter out) throws IOException {
        writeNodeHeader(out, node.getId());
        if (node.getNodeType() == NodeType.TEXT) {
            out.write((node.getText() == null ? "" : substitute(node.getText()))+"\r\n");
        } else {
            out.write("<<if $" + visitVariable(node) +">>\r\n");
            out.write(node.getName()+"\r\n");
            if (node.isContainer()) {
                out.write("<<set $номерКонтейнера = '"+node.getContainerIndex()+"'>>\r\n");
                // Entering a character's passage makes that character the current one.
                if (node.getNodeType() == NodeType.CHARACTER) {
                    out.write("<<set $номерПерсонажа = '"+node.getId()+"'>>\r\n");
                    out.write("<<set $имяПерсонажа = '"+node.getName()+"'>>\r\n");
                    out.write("<<nop>>Одежда: ");
                    // Items are matched at play time by comparing each item's location variable
                    // with this character's id, so the lists follow items as they move.
                    for (Node item : cloth) {
                        out.write("<<if $" + objectVariable(item) + " eq '"+node.getId()+"'>>");
                        out.write(" [[+"+item.getName()+"|"+item.getId()+"]]");
                        out.write("<<endif>>");
                    }
                    out.write("<<endnop>>\r\n");
                    out.write("<<nop>>В руках держит: ");
                    for (Node item : objects) {
                        out.write("<<if $" + objectVariable(item) + " eq '"+node.getId()+"'>>");
                        out.write(" [[+"+item.getName()+"|"+item.getId()+"]]");
                        out.write("<<endif>>");
                    }
                    out.write("<<endnop>>\r\n");
                } else {
                    // Other containers list every movable item currently placed here, plus
                    // furniture that is a direct child, since furniture has no location variable.
                    out.write("<<nop>>Здесь находятся: ");
                    for (Node item : allNodes) {
                        if (item.getNodeType() == NodeType.OBJECT || item.getNodeType() == NodeType.CLOTH || item.getNodeType() == NodeType.CHARACTER) {
                            out.write("<<if $" + objectVariable(item) + " eq '" + node.getId() + "'>>");
                            out.write(" [[+" + item.getName() + "|" + item.getId() + "]]");
                            out.write("<<endif>>");
                        } else {
                            if ((item.getParent() == node) &&
                                    (item.getNodeType() == NodeType.FURNITURE)){
                                out.write(" [[+" + item.getName() + "|" + item.getId() + "]]");
                            }
                        }
                    }
                    out.write("<<endnop>>\r\n");
                }
            }
            out.write("<<else>>\r\n");
            out.write("<<set $"+ visitVariable(node) + " = true>>\r\n");
            if (node.getText() != null) {
                out.write(substitute(node.getText()));
            }
            out.write("<<endif>>\r\n");
            // The take link moves the object to the current character and the put link moves it to
            // the current location; which one shows depends on whether the character already holds
            // it.
            if (node.getNodeType() == NodeType.OBJECT) {
                out.write("<<if $"+objectVariable(node)+" neq $номерПерсонажа>>\r\n");
                out.write(" [[+Взять "+node.getName()+"|взять предмет{$"+objectVariable(node)+"=$номерПерсонажа}{$предмет='"+node.getName()+"'}{$действие=true}]]\r\n");
                out.write("<<else>>\r\n");
                out.write(" [[+Положить " + node.getName() + "|взять предмет{$" + objectVariable(node) + "=$номерЛокации}{$предмет='" + node.getName() + "'}{$действие=false}]]\r\n");
                out.write("<<endif>>\r\n");
            } else if (node.getNodeType() == NodeType.LOCATION) {
                // Each movement target from the parser's arrows becomes a link that also updates
                // the current location id and name.
                for (Node item : node.getMovement()) {
                    out.write("[[Перейти в "+item.getName()+"|"+item.getId()+
                                    "{$номерЛокации = '"+item.getId()+"'}"+
                                    "{$имяЛокации = '"+item.getName()+"'}]]\r\n");
                }
            }
        }
        writeNodeFooter(out);
    }

    /**
     * Unknown references are written back unchanged. quoteReplacement stops a dollar sign or
     * backslash in an id from being read as a group reference. Example: if ID_42 belongs to a node
     * renamed Hall1, go #ID_42 becomes go Hall1.
     */
    private String substitute(String text) {
        // replaces #ID_<digits> references with the referenced node's id
        Pattern pat = Pattern.compile("#(ID_[0-9]+)");
        Matcher matcher = pat.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Node found = nodes.get(matcher.group(1));
            if (found != null) {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(found.getId()));
            } else {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(0)));
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Every passage written by writeNode ends by showing the character menu.
     */
    private void writeNodeFooter(FileWriter out ) throws IOException {
        out.write("<<display 'меню'>>\r\n");
    }

    private void writeNodeHeader(FileWriter out, String name) throws IOException {
        out.write(":: "+name + "\r\n");
    }

    private String menuVariable(Node node) {
        return node.getId().replaceAll(" ", "") + "М";
    }

    /**
     * Play-time variable holding the id of the character or container where this item is. Spaces
     * are removed, so the id My box gives Mybox followed by the suffix letter.
     */
    private String objectVariable(Node node) {
        return node.getId().replaceAll(" ", "") + "О";
    }

    /**
     * Flag set the first time the node's passage is shown; it is named the same way, with its own
     * suffix.
     */
    private String visitVariable(Node node) {
        return node.getId().replaceAll(" ", "") + "В";
    }
}
