#!/bin/sh
# Starts ClassTranslator in MicroEmulator's window, with the stand-in translation page beside it.
# The memory card is phone/.microemulator/filesystem/, each folder there a root (c/ and e/).
cd "$(dirname "$0")" || exit 1
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
PORT=${PORT:-8765}
java stubs/TranslatePage.java "$PORT" &
STUB=$!
java -Duser.home="$PWD/phone" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
    --impl org.microemu.cldc.file.FileSystem com.galtanor.ClassTranslator
kill "$STUB"
