#!/bin/bash
# Starts the mail servers that Get mail and Send all use, on loopback:
# Dovecot's POP3 on 127.0.0.1:3110 and aiosmtpd's SMTP on 127.0.0.1:3025,
# both on the Maildir in the folder given, so that what Send all sends,
# Get mail fetches. Any user name logs in with the password "secret".
# Usage (as root): bash scripts/mailservers.sh FOLDER
# Installs dovecot-pop3d and python3-aiosmtpd when they are missing, and
# stops the servers of an earlier start.
set -e
[ -n "$1" ] || { echo "usage: $0 FOLDER" >&2; exit 2; }
mkdir -p "$1"
dir=$(cd "$1" && pwd)

if ! command -v dovecot >/dev/null || ! /usr/bin/python3 -c 'import aiosmtpd' 2>/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q dovecot-pop3d python3-aiosmtpd
fi

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

pkill -x dovecot || true
pkill -f 'aiosmtpd -n -l 127.0.0.1:3025' || true
for i in $(seq 50); do port_open 3110 || port_open 3025 || break; sleep 0.2; done

mkdir -p "$dir/run" "$dir/Maildir/new" "$dir/Maildir/cur" "$dir/Maildir/tmp"
chown -R nobody:nogroup "$dir/Maildir"
cat > "$dir/dovecot.conf" <<CONF
base_dir = $dir/run
log_path = $dir/dovecot.log
protocols = pop3
listen = 127.0.0.1
ssl = no
disable_plaintext_auth = no
mail_location = maildir:$dir/Maildir
default_internal_user = nobody
default_login_user = nobody
service pop3-login {
  inet_listener pop3 {
    port = 3110
  }
}
passdb {
  driver = static
  args = password=secret
}
userdb {
  driver = static
  args = uid=nobody gid=nogroup home=$dir
}
CONF
dovecot -c "$dir/dovecot.conf" > "$dir/dovecot.out" 2>&1 < /dev/null
setsid /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:3025 -c aiosmtpd.handlers.Mailbox "$dir/Maildir" \
  > "$dir/aiosmtpd.log" 2>&1 < /dev/null &

for i in $(seq 100); do port_open 3110 && port_open 3025 && exit 0; sleep 0.2; done
echo "mail servers did not start; see $dir/dovecot.log and $dir/aiosmtpd.log" >&2
exit 1
