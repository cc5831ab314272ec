// Writes assets/aliyat-chess.db from tools/openings.tsv (ECO, name, variation, Spanish name, Spanish variation,
// moves): the openings table of net.mivetix.database.OpeningDatabase, keyed by the full FEN after the moves (the
// key AnalysisScreen.saveCurrentGame looks openings up by). Kept out of the build; run from the project root:
//   mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
//   java -cp "target/classes:$(cat target/cp.txt)" tools/OpeningsDb.java
import chess.game.GameRecord;
import chess.pgn.PgnReader;
import chess.position.FenCodec;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class OpeningsDb {
  public static void main(String[] args) throws Exception {
    Files.deleteIfExists(Path.of("assets/aliyat-chess.db"));
    try (Connection db = DriverManager.getConnection("jdbc:sqlite:assets/aliyat-chess.db")) {
      db.createStatement().executeUpdate(
          " create table if not exists  openings ( _id text primary key, eco text, name text_en, variation_en text, name_es text, variation_es text, moves text);");
      PreparedStatement insert = db.prepareStatement("insert into openings values (?, ?, ?, ?, ?, ?, ?)");
      for (String line : Files.readAllLines(Path.of("tools/openings.tsv"))) {
        String[] fields = line.split("\t", -1);
        GameRecord game = new PgnReader(fields[5]).readMove();
        while (game.stepForward(true)) {
        }
        insert.setString(1, FenCodec.toFen(game.board));
        for (int i = 0; i < 6; i++) {
          insert.setString(i + 2, fields[i]);
        }
        insert.executeUpdate();
      }
    }
  }
}
