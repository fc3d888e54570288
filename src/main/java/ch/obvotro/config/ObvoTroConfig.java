package ch.obvotro.config;

/**
 * obvotro.json: the language, the database and this server's name in the network. Database type
 * "sqlite" keeps a file in the data directory; any other type is a MySQL-protocol server.
 */
public class ObvoTroConfig {

    private String language = "en";
    private Database database = new Database();
    private Network network = new Network();

    public String getLanguage() {
        return language;
    }

    public Database getDatabase() {
        return database;
    }

    public Network getNetwork() {
        return network;
    }

    public static class Database {
        private String type = "sqlite";
        private String file = "obvotro.db";
        private String host = "localhost";
        private int port = 3306;
        private String name = "obvotro";
        private String user = "root";
        private String password = "";

        public String getType() {
            return type;
        }

        public String getFile() {
            return file;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getName() {
            return name;
        }

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }
    }

    public static class Network {
        private String currentServer = "server";

        public String getCurrentServer() {
            return currentServer;
        }
    }
}
