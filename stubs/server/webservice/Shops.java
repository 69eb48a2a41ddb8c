package webservice;

public class Shops {
	static void register() {
	}
}
