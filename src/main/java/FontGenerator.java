/*
 * Reads the command-line options and hands the work to a FontProcessor according to the action
 * value. A help flag, a missing or empty action, or a missing or empty output directory each print
 * usage and stop before any processing starts. The option set is built once in the static
 * initializer and shared by main and printHelp.
 */
import com.lorrinor.font.FontProcessor;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class FontGenerator {

    static Options opts;

    static {

        opts = new Options();

        opts.addOption("h", "help", false, "The command help");
        opts.addOption("o", "output", true, "The output directory");
        opts.addOption("a", "action", true, "Action, it can be: list, all, single");
        opts.addOption("t", "ttf file", true, "Convert a ttf file to target format");
        opts.addOption("b", "bold", false, "TTF font is bold style");
        opts.addOption("i", "italic", false, "TTF font is italic style");
        opts.addOption("cls", "class", true, "The class for target font");
        opts.addOption("f", "fontname", true, "The font name of target font");
        opts.addOption("r", "range", true, "TTF Font unicode range");
        opts.addOption("sys", "system", false, "Convert a system font to target format");

    }

    static void printHelp(Options opts){
        HelpFormatter hf = new HelpFormatter();
        hf.printHelp("Lorrinor Font Generator. Convert the fonts to the format that lorrinor can use.", opts);
    }

    public static void main(String args[]) throws ParseException {

        CommandLineParser parser = new PosixParser();
        // Parse errors, such as an option that is not defined in opts, leave main as a
        // ParseException.
        CommandLine cl = parser.parse(opts, args);

        if (cl.hasOption("h")){
            FontGenerator.printHelp(FontGenerator.opts);
            return;
        }

        String action = cl.getOptionValue("a");
        if(action == null || action.isEmpty()){
            FontGenerator.printHelp(FontGenerator.opts);
            return;
        }

        String out = cl.getOptionValue("o");
        if(out == null || out.isEmpty()){
            FontGenerator.printHelp(FontGenerator.opts);
            return;
        }

        FontProcessor fp = new FontProcessor();
        // Action names are compared exactly and case-sensitively, so "List" falls through to the
        // unknown-action branch.
        if(action.equals("list")){
            fp.ListFonts(cl.getOptionValue("o"));
        }else if(action.equals("all")){
            fp.ConvertAll(cl.getOptionValue("o"));
        }else if(action.equals("single")){
            // Options that were not given arrive as null values, while the sys, b and i flags
            // become false.
            fp.SingleConvert(cl.getOptionValue("o"), cl.hasOption("sys"), cl.getOptionValue("f"), cl.getOptionValue("t"), cl.getOptionValue("cls"), cl.hasOption("b"), cl.hasOption("i"), cl.getOptionValue("r"));
        }else{
            // An unknown action prints this message without the usage text.
            System.out.print("can not understand the type");
            return;
        }
    }
}
