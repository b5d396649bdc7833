/* Part of the stand-in for the mall's backend (see MallServer): the list of areas, and the files any host serves. */
package standin.mall;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class Routes {
	static void registerAll(MallServer s) throws Exception {
		s.seed("members.json"); // the members every area's data refers to (ids 1 and 2)
		MemberRoutes.register(s);
		WalletRoutes.register(s);
		UploadRoutes.register(s);
		ImRoutes.register(s);
		SellRoutes.register(s);
		ShopRoutes.register(s);
		StartRoutes.register(s);
		ShowRoutes.register(s);
		MiscRoutes.register(s);
		byte[] png = picture();
		// any picture a reply names (icons, logos, goods pictures): one plain placeholder image
		s.on("*", c -> c.path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")
				? new MallServer.Reply(200, "image/png", png) : null);
	}

	private static byte[] picture() throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				img.setRGB(x, y, 0x4a90d9);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
