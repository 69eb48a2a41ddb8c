package webservice;

public class Home {
	static void register() {
	}
}
