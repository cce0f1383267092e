import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// The run user's password as QueueEdit sends it to the server (Settings3):
// AES under a key made from the user's name, the password padded with zeros
// to at least 120 bytes, written as hex (at least 240 characters).
public class Encrypt {
   public String It(String user, String password) throws GeneralSecurityException
   {
      byte[] key = MessageDigest.getInstance("SHA-256").digest(user.getBytes(StandardCharsets.UTF_8));
      byte[] plain = password.getBytes(StandardCharsets.UTF_8);
      plain = Arrays.copyOf(plain, (Math.max(plain.length, 120) + 15) / 16 * 16);
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
      return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(plain));
   }
}
