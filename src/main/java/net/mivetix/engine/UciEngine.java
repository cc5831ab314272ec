/*
 * Runs a UCI chess engine as a child process and speaks its text protocol over the process pipes.
 * start launches the process on a background thread, sends "uci", and starts a reader thread that
 * turns engine lines into name and author, parsed options and listener callbacks. The launching
 * thread then polls the process, and once it exits it calls onFinished and starts the engine
 * again. Every outgoing command goes through send, which writes one line.
 */
package net.mivetix.engine;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.mivetix.engine.info.InfoField;
import net.mivetix.engine.option.ButtonOption;
import net.mivetix.engine.option.CheckOption;
import net.mivetix.engine.option.ComboOption;
import net.mivetix.engine.option.Option;
import net.mivetix.engine.option.SpinOption;
import net.mivetix.engine.option.StringOption;
import net.mivetix.engine.tokenizer.StringTokenizer;

public final class UciEngine extends Engine {
  Process process;
  OutputStream output;
  Thread readerThread;
  BufferedReader input;

  // Joins the tokens up to the given terminator token with single spaces.
  private static String readToken(String terminator, StringTokenizer tokenizer) {
    StringBuilder builder = new StringBuilder();
    String nextToken = tokenizer.nextToken();
    // With tokens "Skill Level type spin" and terminator "type", this gives "Skill Level" and
    // consumes "type".
    while (!nextToken.equalsIgnoreCase(terminator) && tokenizer.hasMoreTokens()) {
      builder.append(builder.toString().equals("") ? "" : " ").append(nextToken);
      nextToken = tokenizer.nextToken();
    }
    // Reached when the tokens ran out before the terminator, so the last token read still belongs
    // to the result.
    if (!nextToken.equalsIgnoreCase(terminator)) {
      builder.append(builder.toString().equals("") ? "" : " ").append(nextToken);
    }
    return builder.toString();
  }

  @Override
  public final void sendOption(Option option, String value) {
    try {
      // A ButtonOption is sent by name only, without a value.
      if (option instanceof ButtonOption) {
        send("setoption name " + option.name);
      } else {
        send("setoption name " + option.name + " value " + value);
      }
    } catch (Throwable e) {
      System.out.println("failed to set option");
    }
  }

  @Override
  public final void start(final String[] commandLine) {
    // Only the first element is used, and the whole string is taken as the program to run.
    String command = commandLine[0];
    // A second start while ready launches nothing and calls onError with null.
    if (ready) {
      if (listener != null) {
        listener.onError(null);
      }
    } else {
      new Thread(new Runnable() {
        @Override
        public final void run() {
          try {
            // output, input and ready are set before "uci" is sent, because send writes to output.
            // Diagnostics are read with the output, so a full error pipe never blocks the engine.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            output = process.getOutputStream();
            input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            ready = true;
            send("uci");

            readerThread = new Thread(new Runnable() {
              @Override
              public final void run() {
                // Runs until ready is cleared; an exception is printed and reading resumes on the
                // next pass.
                while (ready) {
                  try {
                    String line = input.readLine();
                    // readLine gives null at end of stream, which ends this inner loop; the outer
                    // loop then reads again while ready stays true.
                    while (line != null) {
                      System.out.println("UCI -> " + line);
                      // For "id name X Y", the first token is skipped, the second picks the field,
                      // and the rest of the line becomes its value.
                      if (line.startsWith("id")) {
                        StringTokenizer tokenizer = new StringTokenizer(line, " ");
                        tokenizer.nextToken();
                        String nextToken = tokenizer.nextToken();
                        String remainder = tokenizer.remainder();
                        if (nextToken.equalsIgnoreCase("name")) {
                          name = remainder;
                        } else if (nextToken.equalsIgnoreCase("author")) {
                          author = remainder;
                        }
                      } else if (line.startsWith("option")) {
                        parseOption(line);
                      } else if (line.startsWith("uciok")) {
                        if (listener != null) {
                          listener.onError(null);
                        }
                      } else if (line.startsWith("info")) {
                        if (listener != null) {
                          listener.onSearchInfo(InfoField.parse(line));
                        }
                      } else if (line.startsWith("bestmove")) {
                        if (listener != null) {
                          listener.onBestMove(parseBestmove(line));
                        }
                      }
                      line = input.readLine();
                    }
                  } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    System.out.println("UCI-GUI Error: " + e.getMessage() + " - Stack: " + writer.toString());
                  }
                }
              }
            });
            readerThread.start();

            // Polls every 100 ms until the engine exits, and ignores interrupts.
            while (isAlive()) {
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
              }
            }

            readerThread.interrupt();
            if (listener != null) {
              listener.onFinished();
            }

            // The engine process has exited: release its pipes and start it again.
            process.destroy();
            ready = false;
            start(commandLine);
          } catch (IOException e) {
            ready = false;
            if (listener != null) {
              listener.onError(e);
            }
          }
        }
      }).start();
    }
  }

  /**
   * Splits "bestmove e2e4 ponder e7e5" on spaces: element 1 is the best move, and when more
   * elements follow, element 3 is the ponder move.
   */
  private static BestMove parseBestmove(String line) {
    System.out.println(line + "!!!!!!!!!!!");
    String[] split = line.split(" ");
    BestMove value = new BestMove();
    value.best = new Move(split[1]);

    if (split.length > 2) {
      value.ponder = new Move(split[3]);
    }

    return value;
  }

  @Override
  public final void sendGo(String goType) {
    send("go " + goType);
  }

  @Override
  protected final void sendPosition(final String position, final String moves) {
    // The start position is sent without its moves; a FEN is sent alone when moves is empty, and
    // otherwise followed by " moves " and the list.
    if (position.equals("startpos")) {
      send("position startpos");
    } else if (moves.equals("")) {
      send("position fen " + position);
    } else {
      send("position fen " + position + " moves " + moves);
    }
  }

  @Override
  public final void sendStop() {
    send("stop");
  }

  /**
   * Appends a newline, encodes with the platform default charset and flushes so the engine sees
   * the command at once; write errors are logged through libGDX, and true is returned in every
   * case.
   */
  final boolean send(String command) {
    System.out.println("GUI -> " + command);

    try {
      output.write((command + "\n").getBytes());
      output.flush();
    } catch (IOException e) {
      Gdx.app.error("Engine", e.getMessage());
    }
    return true;
  }

  /**
   * Parses "option name <name> type <type> ...": the first two tokens are skipped, the name is
   * everything up to "type", and the keys after it depend on the type. The first option seen under
   * a name is kept, and an unrecognised type stores null.
   */
  public final void parseOption(String line) {
    Option option = null;
    StringTokenizer tokenizer = new StringTokenizer(line, " ");
    tokenizer.nextToken();
    tokenizer.nextToken();
    String optionName = readToken("type", tokenizer);
    String type = tokenizer.nextToken();
    String defaultValue;
    // For "default 16 min 1 max 1024", the default is "16", min is 1 and max is 1024; an absent
    // min or max stays -1.
    if (type.equalsIgnoreCase("spin")) {
      defaultValue = null;
      int min = -1;
      int max = -1;
      while (tokenizer.hasMoreTokens()) {
        String key = tokenizer.nextToken();
        if (key.equalsIgnoreCase("default")) {
          defaultValue = tokenizer.nextToken();
        } else if (key.equals("min")) {
          min = Integer.parseInt(tokenizer.nextToken());
        } else if (key.equalsIgnoreCase("max")) {
          max = Integer.parseInt(tokenizer.nextToken());
        }
      }

      SpinOption spinOption = new SpinOption();
      spinOption.defaultValue = defaultValue;
      spinOption.name = optionName;
      spinOption.max = max;
      spinOption.min = min;
      option = spinOption;
    } else if (type.equalsIgnoreCase("string")) {
      defaultValue = null;
      if (tokenizer.hasMoreTokens()) {
        if (tokenizer.nextToken().equalsIgnoreCase("default") && tokenizer.hasMoreTokens()) {
          // A string default takes the rest of the line, so it may contain spaces.
          defaultValue = tokenizer.remainder().trim();
        }
      }

      StringOption stringOption = new StringOption();
      stringOption.name = optionName;
      stringOption.defaultValue = defaultValue;
      option = stringOption;
    } else if (type.equalsIgnoreCase("check")) {
      defaultValue = null;
      if (tokenizer.hasMoreTokens()) {
        if (tokenizer.nextToken().equalsIgnoreCase("default") && tokenizer.hasMoreTokens()) {
          defaultValue = tokenizer.nextToken();
        }
      }

      CheckOption check = new CheckOption();
      check.name = optionName;
      // A check option without a default counts as false.
      if (defaultValue == null) {
        defaultValue = "false";
      }

      check.defaultValue = defaultValue;
      option = check;
    } else if (type.equalsIgnoreCase("combo")) {
      // A combo line needs a token after its type; with "default Normal var Solid var Normal", the
      // default is "Normal" and the choices are Solid and Normal.
      String defToken = tokenizer.nextToken();
      List<String> varList = new ArrayList<>(10);
      defaultValue = null;
      if (defToken.equalsIgnoreCase("default")) {
        defaultValue = readToken("var", tokenizer);
      }

      while (tokenizer.hasMoreTokens()) {
        String varToken = readToken("var", tokenizer);
        varList.add(varToken);
      }

      ComboOption comboOption = new ComboOption();
      comboOption.name = optionName;
      comboOption.defaultValue = defaultValue;
      comboOption.setChoices(varList.toArray(new String[0]));
      option = comboOption;
    } else if (type.equalsIgnoreCase("button")) {
      ButtonOption buttonOption = new ButtonOption();
      option = buttonOption;
      buttonOption.name = optionName;
    }

    if (!options.containsKey(optionName)) {
      options.put(optionName, option);
    }
  }

  /**
   * exitValue throws IllegalThreadStateException while the process runs, which counts as alive;
   * any other exception, such as from a null process, counts as not alive.
   */
  final boolean isAlive() {
    boolean result;
    try {
      process.exitValue();
      result = false;
    } catch (IllegalThreadStateException e) {
      result = true;
    } catch (Exception e) {
      result = false;
    }

    return result;
  }
}
